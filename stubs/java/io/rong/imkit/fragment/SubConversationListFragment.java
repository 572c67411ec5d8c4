// Stand-in for RongCloud IM 2.x SubConversationListFragment: the conversations of the one type named by the
// hosting activity's URI (?type=private|group|discussion|system).
package io.rong.imkit.fragment;

import android.net.Uri;

public class SubConversationListFragment extends ConversationListFragment {
    @Override
    protected void initFragment(Uri uri) {
        Uri data = getActivity().getIntent().getData();
        String type = data == null ? null : data.getQueryParameter("type");
        super.initFragment(type == null ? null : Uri.parse("rong://sub").buildUpon().appendQueryParameter(type, "false").build());
    }
}
