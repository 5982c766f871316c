/*
 * Fragment that inflates a frame layout and, depending on its page type, shows a DefectReportPage
 * or a ContactPage child fragment in the scroll_main container. When resumed, it asks the host
 * activity's buttonHandler to show the section for its type.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverMain;

public class PageFragment extends Fragment implements View.OnClickListener {
    public PageConfig.PageType pageType;
    public Object payload;

    public PageFragment(PageConfig.PageType pageType, Object payload, Context context) {
        this.pageType = pageType;
        this.payload = payload;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created and no child page
        // is shown.
        if (container == null) {
            return null;
        }
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.page_frame, (ViewGroup) null);
        PageConfig.PageType type = this.pageType;
        // Only MY_DEFECT_REPORT and INFO_CONTACT get a child page; any other type leaves the
        // inflated frame empty.
        BasePage page = type == PageConfig.PageType.MY_DEFECT_REPORT ? new DefectReportPage(type) : type == PageConfig.PageType.INFO_CONTACT ? new ContactPage(type) : null;
        if (page != null) {
            FragmentUtils.showFragment(getChildFragmentManager(), page, "scroll", R.id.scroll_main, false, false);
        }
        return inflate;
    }

    /**
     * The host activity must be a HandoverMain, because getActivity() is cast before its
     * buttonHandler is used.
     */
    @Override
    public void onResume() {
        this.called = true;
        ((HandoverMain) getActivity()).buttonHandler.showSection(this.pageType, false);
    }

    @Override
    public void onClick(View view) {
    }
}
