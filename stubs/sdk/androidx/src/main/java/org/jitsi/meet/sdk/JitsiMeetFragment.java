/*
 * Stand-in for the Jitsi Meet SDK's conference fragment (org.jitsi.meet.sdk.JitsiMeetFragment),
 * which no registry serves: an androidx Fragment whose view is a JitsiMeetView.
 */
package org.jitsi.meet.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class JitsiMeetFragment extends Fragment {

    private JitsiMeetView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new JitsiMeetView(getActivity());
        return view;
    }

    public JitsiMeetView getJitsiView() {
        return view;
    }
}
