/*
 * Shows the video-talk number stored in LoginShare and lets the user dial it through the NemoSDK
 * singleton, or leave the call screen. onCreateView builds the LoginShare wrapper before inflating
 * the layout. onViewCreated then reads that wrapper to fill the number field, and again on each
 * tap of the call button to choose how to dial. The return button finishes BusinessActivity
 * through its static instance and then shuts the SDK down.
 */
package com.yh.zhonglvzhongchou.util.videotalk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvirex.sdk.otf.NemoSDK;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LoginShare;

public class DialFragment extends Fragment {

    private LoginShare share_user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, before onViewCreated runs, because that method and both click handlers
        // read it.
        share_user = new LoginShare(getActivity());
        return inflater.inflate(R.layout.dial_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        final TextView number = (TextView)view.findViewById(R.id.number);
        number.setText(share_user.getVideoTalkId());

        final EditText password = (EditText)view.findViewById(R.id.password);
        view.findViewById(R.id.make_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value of getWhereVideoTalkId picks the makeCall overload: "1" dials with the
                // trimmed password text, "2" dials with the number alone, and any other value
                // makes the tap do nothing.
                if(share_user.getWhereVideoTalkId().equals("1")) {
                    NemoSDK.getInstance().makeCall(share_user.getVideoTalkId(),
                            password.getText().toString().trim());
                }else if(share_user.getWhereVideoTalkId().equals("2")) {
                    NemoSDK.getInstance().makeCall(share_user.getVideoTalkId());
                }
            }
        });
        view.findViewById(R.id.business_imgv_return).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hosting activity is finished through its static instance first, then the SDK
                // is shut down.
                BusinessActivity.instance.finish();
                NemoSDK.getInstance().shutdown();
            }
        });

        super.onViewCreated(view,savedInstanceState);
    }
}
