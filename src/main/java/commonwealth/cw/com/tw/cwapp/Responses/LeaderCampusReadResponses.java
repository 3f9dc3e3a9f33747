/*
 * Declares nothing of its own, so parsing fills only the fields it inherits from BaseResponses.
 */
package commonwealth.cw.com.tw.cwapp.Responses;

public class LeaderCampusReadResponses extends BaseResponses {
}
