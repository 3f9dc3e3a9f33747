/*
 * Shows a fixed welcome page: onCreateView inflates its layout, and onViewCreated loads one GIF
 * resource into the layout's image view.
 */
package commonwealth.cw.com.tw.cwapp.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class WelcomeSecondFragment extends BaseFragment {

    /**
     * Takes no arguments, so every instance shows the same content.
     */
    public static WelcomeSecondFragment newInstance() {
        return new WelcomeSecondFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_second, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GifImageView gifImageView = view.findViewById(R.id.second_gif);
        // A failed GIF decode, or a missing second_gif view, is only printed, leaving the page
        // without animation.
        try {
            GifDrawable gif = new GifDrawable(getResources(), R.drawable.second_welcome);
            gifImageView.setImageDrawable(gif);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
