/*
 * Shows a list of external links in a RecyclerView, where each row displays the link's title
 * followed by its link text as a blue, underlined HTML span. The caller supplies the data through
 * addExternalLinks and a click callback through setOnContactItemClickListener. During binding,
 * each row gets a click handler that passes the view, position and link entry to that callback.
 */
package commonwealth.cw.com.tw.cwapp.audio.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.data.ExternalLinks

class ContactAdapter : RecyclerView.Adapter<ContactAdapter.ContactViewHoder>() {
    private var onContactClickListener: OnContactItemClickListener? = null
    private var externalLinks: List<ExternalLinks> = ArrayList()
    /**
     * Replaces the list reference instead of appending to it, and does not notify the adapter, so
     * the caller must refresh the view for the rows to change.
     */
    fun addExternalLinks(externalLinks: List<ExternalLinks>) {
        this.externalLinks = externalLinks
    }

    fun setOnContactItemClickListener(onContactClickListener: OnContactItemClickListener) {
        this.onContactClickListener = onContactClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHoder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rv_contact, parent, false)
        return ContactViewHoder(
            view
        )
    }

    override fun onBindViewHolder(holder: ContactViewHoder, position: Int) {
        val forum = externalLinks[position]
        // For example, title "Site" and link "x" give "Site：<font color=#6699ff><u>x</u></font>",
        // which fromHtml then renders as styled text.
        val info = forum.title + "：<font color=#6699ff><u>" + forum.link + "</u></font>"
        holder.tvContact.text = Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY)
        // The listener is read only when a click happens, so one set after binding still works,
        // and with none set a click does nothing.
        holder.itemView.setOnClickListener { v: View ->
            onContactClickListener?.onContactItemClick(v, position, forum)
        }
    }

    override fun getItemCount() = externalLinks.size

    class ContactViewHoder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContact: TextView = itemView.findViewById(R.id.tv_contact)
    }

    interface OnContactItemClickListener {
        fun onContactItemClick(v: View, position: Int, externalLink: ExternalLinks)
    }


}
