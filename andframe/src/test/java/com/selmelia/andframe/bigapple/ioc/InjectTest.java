/*
 * Checks field injection in two kinds of host. The first is an AnActivity subclass whose
 * @InjectView field must already be filled when setContentView returns. The second is a fragment
 * that calls ViewUtils.inject on the view it creates. Both hosts inflate the layout from
 * layoutWithText, and each test compares the injected field with the view found by
 * android.R.id.text1. The activity also has an @InjectParamThis field, which is expected to hold a
 * Button created with the activity as its context.
 */
package com.selmelia.andframe.bigapple.ioc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.app.AnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InjectTest {

    /**
     * Builds a FrameLayout holding one TextView with id text1, the view both injection targets
     * look up.
     */
    static FrameLayout layoutWithText(android.content.Context context) {
        FrameLayout root = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setId(android.R.id.text1);
        root.addView(text);
        return root;
    }

    public static class InjectedActivity extends AnActivity {
        @InjectView(android.R.id.text1)
        private TextView text;
        @InjectParamThis(Button.class)
        private Button button;
        TextView seenInOnCreate;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(layoutWithText(this));
            // Captured straight after setContentView, which shows that injection happens inside
            // that call and not later in the lifecycle.
            seenInOnCreate = text;
        }
    }

    @SuppressWarnings("deprecation")
    public static class InjectedFragment extends Fragment {
        @InjectView(android.R.id.text1)
        private TextView text;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = layoutWithText(getActivity());
            // Injection runs on the fresh view before it is returned, so the field is set once
            // onCreateView finishes.
            ViewUtils.inject(this, view);
            return view;
        }
    }

    @Test
    public void activityFieldsAreFilledRightAfterSetContentView() {
        InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();
        assertSame(activity.findViewById(android.R.id.text1), activity.seenInOnCreate);
        // The field annotated with Button.class holds a Button whose context is this same
        // activity.
        assertSame(activity, activity.button.getContext());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void fragmentFieldsAreFilledFromItsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InjectedFragment fragment = new InjectedFragment();
        // commitNow runs the fragment's onCreateView synchronously, so the field can be checked on
        // the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.text);
        assertSame(fragment.getView().findViewById(android.R.id.text1), fragment.text);
    }
}
