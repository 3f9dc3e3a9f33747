/*
 * Declares no fields or methods, so there is nothing for Gson to fill.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

public class MagazineGroupData {
}
