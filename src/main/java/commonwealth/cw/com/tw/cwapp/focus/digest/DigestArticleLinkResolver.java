/*
 * Pulls the numeric article id out of a link, from the text after the article path, and returns
 * null when the path is missing or the id is not a single segment of digits.
 */
package commonwealth.cw.com.tw.cwapp.focus.digest;

public final class DigestArticleLinkResolver {

    private static final String ARTICLE_PATH = "cw.com.tw/article/";

    private DigestArticleLinkResolver() {
    }

    public static String resolveArticleId(String url) {
        if (url == null) {
            return null;
        }
        int articleIndex = url.indexOf(ARTICLE_PATH);
        if (articleIndex < 0) {
            return null;
        }

        // The query and fragment are cut off first, so a tail such as 5012?ref=a#p gives 5012. A
        // trailing slash still leaves one segment because split drops trailing empty strings,
        // while 5012/extra is rejected.
        String idPart = url.substring(articleIndex + ARTICLE_PATH.length());
        idPart = idPart.split("\\?")[0];
        idPart = idPart.split("#")[0];

        String[] segments = idPart.split("/");
        if (segments.length == 0) {
            return null;
        }

        String articleId = segments[0].trim();
        if (articleId.isEmpty() || segments.length > 1 || !isNumeric(articleId)) {
            return null;
        }
        return articleId;
    }

    private static boolean isNumeric(String value) {
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
