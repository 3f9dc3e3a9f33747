/*
 * Serializable but declares no fields, so nothing is read into it or carried by it.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import java.io.Serializable;

public class ExternalvideoData implements Serializable {
}
