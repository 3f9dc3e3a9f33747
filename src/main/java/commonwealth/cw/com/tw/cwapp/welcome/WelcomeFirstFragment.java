/*
 * Shows one welcome page whose caption pair and animated GIF are chosen by a position string
 * passed in through newInstance's arguments. onCreateView only inflates the layout, and
 * onViewCreated reads the argument and fills the views.
 */
package commonwealth.cw.com.tw.cwapp.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WelcomeFirstFragment extends BaseFragment {

    private String postion;

    /**
     * Stores the position under the key "postion", which onViewCreated reads back; the fragment
     * must be created this way, otherwise getArguments returns null.
     */
    public static WelcomeFirstFragment newInstance( String postion) {
        WelcomeFirstFragment fragment = new WelcomeFirstFragment();
        Bundle args = new Bundle();
        args.putString("postion",postion);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_welcome_first, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postion = getArguments().getString("postion");
        GifImageView gifImageView = view.findViewById(R.id.first_gif);
        TextView txt1 = view.findViewById(R.id.welcome_txt1);
        TextView txt2 = view.findViewById(R.id.welcome_txt2);
        // A null position, a missing view or a GifDrawable load failure throws inside this try and
        // is only printed, leaving the page without its GIF.
        try {
            GifDrawable gif = null;
            // Values other than first, second and third set no text and pass a null drawable,
            // which clears the image view.
            if(postion.equals("first")) {
                txt1.setText("想 看 就 看");
                txt2.setText("天下雜誌行動閱讀");

                gif = new GifDrawable(getResources(), R.drawable.first_welcome);
            }
            else if(postion.equals("second")) {
                txt1.setText("左 滑 右 滑");
                txt2.setText("輕鬆瀏覽深度好文");
                gif = new GifDrawable(getResources(), R.drawable.second_welcome);
            }
            else if(postion.equals("third")) {
                txt1.setText("一 鍵 收 藏");
                txt2.setText("隨時回顧喜好文章");
                gif = new GifDrawable(getResources(), R.drawable.third_welcome);
            }

            gifImageView.setImageDrawable(gif);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
