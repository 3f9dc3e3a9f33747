/*
 * Holds one article's display fields and the page's UI flags as LiveData, and sends favorite,
 * deep-link switch, share-balance and gift-article requests to the repository. init(context) must
 * run before any method that touches the repository or local data, because both are lateinit and
 * would throw on first use. Each request sets isLoading to true, and its callback clears it and
 * then writes either the result LiveData or errorMessage. The favorite and gift methods read the
 * article fields that setArticle or setArticleData filled in. The paywall flags follow one rule:
 * once isPaywallShowed is true, the free-count reminder and the mini paywall are switched off and
 * cannot be shown again.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.Repository.ArticleContentSingleRepository
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleResponses
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleTokenResponses
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteArticleData
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteInfoData
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

class ArticleContentSingleViewModel : ViewModel() {

  // Repository and Local Data Manager
  private lateinit var repository: ArticleContentSingleRepository
  private lateinit var localDataManger: LocalDataManger

  // LiveData objects for UI state
  @JvmField val isLoading = MutableLiveData<Boolean>()
  @JvmField val errorMessage = MutableLiveData<String>()

  // Favorite related LiveData
  @JvmField val isCollection = MutableLiveData<Boolean>()
  /**
   * In this class the list is only patched in place by addFavorite and deleteFavorite, and only
   * when it already holds a value.
   */
  val favoriteData = MutableLiveData<FavoriteInfoData>()

  // DeepLink related LiveData
  @JvmField val deepLinkSwitch = MutableLiveData<UpdateResponses>()

  // Share balance related LiveData
  @JvmField val shareBalance = MutableLiveData<GiftArticleResponses>()

  // Gift article related LiveData
  @JvmField val giftArticleToken = MutableLiveData<GiftArticleTokenResponses>()

  // Article related data
  val currentArticle = MutableLiveData<Article>()
  /**
   * addFavorite, deleteFavorite and giftArticle read these fields and return without a request
   * when a field they need is null.
   */
  @JvmField val articleId = MutableLiveData<String>()
  @JvmField val articleTitle = MutableLiveData<String>()
  val articleChannel = MutableLiveData<String>()
  @JvmField val articleShareUrl = MutableLiveData<String>()
  @JvmField val articlePreface = MutableLiveData<String>()
  @JvmField val articleImageUrl = MutableLiveData<String>()
  @JvmField val articleType = MutableLiveData<String>()

  // Status tracking LiveData
  @JvmField val isPaywallShowed = MutableLiveData<Boolean>(false) // 待確認 paywall 是否有曝光
  @JvmField val showFreeCount = MutableLiveData<Boolean>(false) // 是否顯示免費次數提醒
  @JvmField val showSubscribeMiniPaywall = MutableLiveData<Boolean>(false) // 是否顯示訂閱彈窗
  @JvmField val freeCountMessage = MutableLiveData<String>() // 免費次數提示文字

  // Callback for favorite added with article data
  private var onFavoriteSuccess: ((String, String, String) -> Unit)? = null

  /**
   * Only one callback is kept, so a later call replaces the earlier one. It receives the id, the
   * title and the channel, in that order.
   */
  fun setOnFavoriteSuccess(callback: (String, String, String) -> Unit) {
    onFavoriteSuccess = callback
  }

  // Initialize repository
  fun init(context: Context) {
    // Must run before any other method that uses repository or localDataManger.
    repository = ArticleContentSingleRepository(context)
    localDataManger = LocalDataManger.getInstance(context)
  }

  // Set article data
  fun setArticle(article: Article) {
    currentArticle.value = article
    articleId.value = article.id
    articleTitle.value = article.title
    articleChannel.value = article.channel
    articleShareUrl.value = article.shareUrl
    articlePreface.value = article.preface
    articleImageUrl.value = article.imageUrl
    // The type is always set to "1" here, while setArticleData takes it as a parameter.
    // currentArticle is set only by setArticle, so after setArticleData it can still hold an
    // earlier article.
    articleType.value = "1"
  }

  // Set article data from individual properties
  fun setArticleData(
    id: String,
    title: String,
    channel: String,
    shareUrl: String,
    preface: String,
    imageUrl: String,
    type: String
  ) {
    articleId.value = id
    articleTitle.value = title
    articleChannel.value = channel
    articleShareUrl.value = shareUrl
    articlePreface.value = preface
    articleImageUrl.value = imageUrl
    articleType.value = type
  }

  // 收藏功能 API
  fun getFavoriteStatus(id: String) {
    // 首先檢查登入狀態
    if (!localDataManger.firstLogin) {
      // When not logged in, the status is set to false locally with no request, and isLoading is
      // left unchanged.
      isCollection.value = false
      return
    }

    isLoading.value = true
    repository.getFavoriteStatus(
      id = id,
      onSuccess = { data ->
        isLoading.value = false
        // 檢查收藏列表中是否包含指定的文章 ID
        var found = false
        for (item in data.items) {
          // item.id goes through toString() so it can be compared with the String id. A match sets
          // isCollection to true, and no match sets it to false.
          if (item.id.toString() == id) {
            // The loop does not break, so a later item cannot clear a match. favoriteData is not
            // touched here.
            found = true
          }
        }
        isCollection.value = found
      },
      onError = { error ->
        isLoading.value = false
        errorMessage.value = error
      }
    )
  }

  fun addFavorite() {
    // 從 ViewModel 讀取文章資料
    val currentArticleId = articleId.value ?: return
    val currentArticleTitle = articleTitle.value ?: return
    val currentArticleChannel = articleChannel.value ?: return

    // The article fields are checked before login. A missing id, title or channel, or a logged-out
    // user, ends the call silently with no errorMessage.
    if (!localDataManger.firstLogin) {
      return
    }
    isLoading.value = true
    repository.addFavorite(
      articleId = currentArticleId,
      onSuccess = { response ->
        isLoading.value = false
        val isSuccess = response.isSuccess
        if (isSuccess) {
          // response.isSuccess decides the outcome. When it is false, the failure message is set
          // and isCollection keeps its old value.
          isCollection.value = true
          // 局部更新收藏列表
          val currentData = favoriteData.value
          if (currentData != null) {
            val newArticle = FavoriteArticleData()
            newArticle.setId(currentArticleId)
            currentData.items.add(newArticle)
            // The items list is changed in place, and the same object is assigned back so that
            // observers are notified.
            favoriteData.value = currentData
          }
          // 通知加入收藏成功
          onFavoriteSuccess?.invoke(currentArticleId, currentArticleTitle, currentArticleChannel)
        } else {
          errorMessage.value = "收藏失敗"
        }
      },
      onError = { error ->
        isLoading.value = false
        errorMessage.value = error
      }
    )
  }

  fun deleteFavorite() {
    // 從 ViewModel 讀取文章資料
    val currentArticleId = articleId.value ?: return

    if (!localDataManger.firstLogin) {
      return
    }
    isLoading.value = true
    repository.deleteFavorite(
      articleId = currentArticleId,
      onSuccess = { data ->
        isLoading.value = false
        if (data.code == "0000") {
          isCollection.value = false
          // 局部更新收藏列表
          val currentData = favoriteData.value
          if (currentData != null) {
            val newList = currentData.items
            // Every item with a matching id is removed, so duplicates added by earlier calls go
            // too.
            newList.removeAll { it.id == currentArticleId }
            favoriteData.value = currentData
          }
        } else {
          errorMessage.value = "取消收藏失敗"
        }
      },
      onError = { error ->
        isLoading.value = false
        errorMessage.value = error
      }
    )
  }

  // 便捷方法：根據當前收藏狀態切換收藏/取消收藏
  fun toggleFavorite() {
    // A null status means it was never loaded, and that case goes to addFavorite.
    if (isCollection.value == true) {
      deleteFavorite()
    } else {
      addFavorite()
    }
  }

  // DeepLink functionality
  fun fetchDeepLinkSwitch() {
    isLoading.value = true
    repository.getDeepLinkSwitch(
      onSuccess = { data ->
        isLoading.value = false
        deepLinkSwitch.value = data
      },
      onError = { error ->
        isLoading.value = false
        errorMessage.value = error
      }
    )
  }

  // Share balance functionality
  fun fetchShareBalance() {
    isLoading.value = true
    repository.getShareBalance(
      onSuccess = { data ->
        isLoading.value = false
        shareBalance.value = data
      },
      onError = { error ->
        isLoading.value = false
        errorMessage.value = error
      }
    )
  }

  // Gift article functionality
  fun giftArticle() {
    // There is no login check here, unlike the favorite methods. Only a null id stops the request.
    val currentId = articleId.value ?: return

    isLoading.value = true
    repository.giftArticle(
      articleId = currentId,
      onSuccess = { data ->
        isLoading.value = false
        giftArticleToken.value = data
      },
      onError = { error ->
        isLoading.value = false
        errorMessage.value = error
      }
    )
  }

  // Status management functions

  /**
   * 設置待確認 paywall 的曝光狀態
   */
  fun setPaywallShowed(showed: Boolean) {
    // Setting false only clears this flag. It does not bring back the reminder or the mini paywall
    // that an earlier true hid.
    isPaywallShowed.value = showed
    if (showed) {
      // 當 paywall 顯示時，隱藏免費次數提醒和訂閱彈窗
      showFreeCount.value = false
      showSubscribeMiniPaywall.value = false
    }
  }

  /**
   * 顯示免費次數提醒
   */
  fun showFreeCount(message: String) {
    // A null flag counts as not shown. When the call is refused, freeCountMessage keeps its
    // earlier text.
    if (isPaywallShowed.value != true) { // 只有在待確認 paywall 沒有曝光時才顯示
      showFreeCount.value = true
      freeCountMessage.value = message
    }
  }

  /**
   * 隱藏免費次數提醒
   */
  fun hideFreeCount() {
    showFreeCount.value = false
  }

  /**
   * 顯示訂閱彈窗
   */
  fun showSubscribeMiniPaywall() {
    if (isPaywallShowed.value != true) { // 只有在待確認 paywall 沒有曝光時才顯示
      showSubscribeMiniPaywall.value = true
    }
  }

  /**
   * 隱藏訂閱彈窗
   */
  fun hideSubscribeMiniPaywall() {
    showSubscribeMiniPaywall.value = false
  }

  /**
   * 分析用戶狀態，返回用戶狀態字串
   */
  fun analyzeUserStatus(): String {
    // The result is "unknown" when not logged in, and an empty string when any of the four read
    // flags is null.
    if (!localDataManger.firstLogin) {
      return "unknown"
    }

    val canReadC = localDataManger.getCanReadC()
    val canReadW = localDataManger.getCanReadW()
    val canReadD = localDataManger.getCanReadD()
    val canReadE = localDataManger.getCanReadE()

    if (canReadC == null || canReadW == null || canReadD == null || canReadE == null) {
      return ""
    }

    // 檢查不同類型的會員狀態
    if (localDataManger.getWebAccessMagazineMember() == "Y") {
      // webAccess_magazine_member at cwApp / app
      if (localDataManger.getPlatForm() == "1" || localDataManger.getPlatForm() == "2") {
        return "cwApp_magazine_member"
      }

      return "webAccess_magazine_member" // web
    } else if (localDataManger.getWebAccessMember() == "Y") {
      // webAccess_member at cwApp / app
      if (localDataManger.getPlatForm() == "1" || localDataManger.getPlatForm() == "2") {
        return "cwApp_member"
      }

      return "webAccess_member" // web
    } else if (localDataManger.getDailyAppMember() == "Y") {
      return "dailyApp_member"
    } else if (localDataManger.getMagazineMember() == "Y") {
      return "magazine_member"
    } else if (canReadE == "Y" || canReadW == "Y") {
      // A user with no member flag still gets this name when canReadE or canReadW is "Y", the same
      // name as the web-platform branch above.
      return "webAccess_member"
    } else {
      return "general_member"
    }
  }

  /**
   * 根據付費狀態轉換為狀態字串
   */
  fun getStatusString(status: String): String {
    // Only the exact strings "1", "2" and "3" map to a name. Anything else, such as "4" or "",
    // returns an empty string.
    return when (status) {
      "1" -> "free"
      "2" -> "pay"
      "3" -> "member"
      else -> ""
    }
  }
}
