/*
 * Typed ArrayList of purchase-view wording items, with no added members.
 */
package commonwealth.cw.com.tw.cwapp.Responses

class PurchaseViewWording : ArrayList<PurchaseViewWordingItem>()
