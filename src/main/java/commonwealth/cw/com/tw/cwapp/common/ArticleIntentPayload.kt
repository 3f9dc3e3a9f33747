package commonwealth.cw.com.tw.cwapp.common

import commonwealth.cw.com.tw.cwapp.Model.Article

/**
 * The "articles" extra of ArticleContentActivity. The whole list travels in the intent, so it is
 * slimmed first: each article is copied without its body and lists (content, keywords, related
 * and external articles, nested article), which its page loads again by id. The caller's
 * articles are not changed.
 */
object ArticleIntentPayload {

    @JvmStatic
    fun slim(articles: List<Article>): ArrayList<Article> {
        val slimmed = ArrayList<Article>(articles.size)
        for (article in articles) {
            val copy = article.clone()
            copy.content = null
            copy.keywords = null
            copy.relatedArticles = null
            copy.externalArticles = null
            copy.article = null
            slimmed.add(copy)
        }
        return slimmed
    }
}
