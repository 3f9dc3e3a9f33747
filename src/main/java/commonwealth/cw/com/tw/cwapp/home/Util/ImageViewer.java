/*
 * Full-screen activity that shows one remote image with a caption and a close button. onCreate
 * reads the "imgSrc" URL and the "imgString" caption from the intent extras, fills the caption and
 * starts a Picasso load into the target field. When the bitmap arrives, target scales it to the
 * screen width, shows it and passes the image view, scaled bitmap, caption and close icon to
 * ImageViewHelper. dm is set in onCreate before the load starts, because the callback reads it.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;

public class ImageViewer extends BaseActivity
{
	private ImageView image;
	private RelativeLayout relative_text;
	private RelativeLayout relative_close;
	private TextView text;
	private ImageView imageCloseWindow;
	private String url;
	private String imgstring;
	private Bitmap bitmap=null;
	private Bitmap newBitmap=null;
	
	private DisplayMetrics dm;	
	private boolean isShow=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this and the fullscreen flag
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_display_image);
		
		image=(ImageView)findViewById(R.id.image);
		relative_text=(RelativeLayout)findViewById(R.id.relative_text);
		relative_close=(RelativeLayout)findViewById(R.id.relative_close);
		text=(TextView)findViewById(R.id.text);
		imageCloseWindow=(ImageView)findViewById(R.id.image_close_window);			
		AnimationUtils.loadAnimation(this, R.anim.imageview);
		dm=getResources().getDisplayMetrics();
									
		Bundle bunlde=getIntent().getExtras();
		url=bunlde.getString("imgSrc");
		imgstring=bunlde.getString("imgString");
		
		text.setText(imgstring);		
		relative_text.setBackgroundResource(R.drawable.imageview_gradient);
		relative_close.setBackgroundResource(R.drawable.imageview_gradient2);
											
		imageCloseWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
										
		// The listener is kept in a field so it stays reachable while loading, because Picasso
		// holds only a weak reference to a Target.
		Picasso.get().load(url).into(target);
	}
	
	@Override
	public boolean getIsOnboarding()
	{
		return false;
	}

	//將圖片縮放至螢幕寬度,高度依原比例計算
	private Target target= new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) 
        {
            int width =dm.widthPixels;
            // Multiplying before dividing keeps integer precision, e.g. an 800x600 bitmap on a
            // 1080-pixel-wide screen gives 600*1080/800 = 810.
            int height=bitmap.getHeight() * width / bitmap.getWidth();
            newBitmap=Bitmap.createScaledBitmap(bitmap, width, height, false);
            image.setImageBitmap(newBitmap);
            
            new ImageViewHelper(dm,image,newBitmap,text,imageCloseWindow);
        }

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }

        // On failure the image view stays empty, while the caption and close button still work.
        @Override
        public void onBitmapFailed(Exception arg0, Drawable arg1) {
        }
    };
}
