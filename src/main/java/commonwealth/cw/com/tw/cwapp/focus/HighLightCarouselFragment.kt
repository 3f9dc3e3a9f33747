package commonwealth.cw.com.tw.cwapp.focus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObjectListItem
import commonwealth.cw.com.tw.cwapp.databinding.FragmentHighLightCarouselBinding

/**
 * One carousel page: the entry's card image filling the page. The layout is an empty frame, so
 * the image view is added here. onImageClickListener is set by HighLightCarouselPagerAdapter; a
 * page the system recreates on its own has none, and its taps do nothing.
 */
class HighLightCarouselFragment : Fragment() {

    var onImageClickListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentHighLightCarouselBinding.inflate(inflater, container, false)
        val item = arguments?.getSerializable(ARG_ITEM) as HighLightResponseItemObjectListItem?

        val imageView = AppCompatImageView(requireContext())
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        (binding.root as ViewGroup).addView(
            imageView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        Glide.with(this)
            .load(item?.cardImageUrl)
            .placeholder(R.mipmap.interest_picdefault)
            .error(R.mipmap.interest_picdefault)
            .centerCrop()
            .into(imageView)
        imageView.setOnClickListener { onImageClickListener?.onClick(it) }

        return binding.root
    }

    companion object {
        private const val ARG_ITEM = "item"

        fun newInstance(item: HighLightResponseItemObjectListItem): HighLightCarouselFragment {
            val fragment = HighLightCarouselFragment()
            fragment.arguments = Bundle().apply { putSerializable(ARG_ITEM, item) }
            return fragment
        }
    }
}
