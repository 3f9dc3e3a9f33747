/*
 * Extends Article with an int list position that serializes and clones along with the inherited
 * fields.
 */
package commonwealth.cw.com.tw.cwapp.Model;

public class Topics extends Article{

    private int articlePosition;

    public int getArticlePosition() {
        return articlePosition;
    }

    public void setArticlePosition(int articlePosition) {
        this.articlePosition = articlePosition;
    }

}
