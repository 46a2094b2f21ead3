// Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation): the host activity as
// _mActivity, and onLazyInitView called once per view, when the fragment is first shown.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class SupportFragment extends Fragment {

    protected FragmentActivity _mActivity;

    private boolean lazyInitDone;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = requireActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLazyInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) dispatchLazyInit();
    }

    /** A new view (e.g. back from the back stack) is shown and lazily initialised again. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyInitDone = false;
    }

    private void dispatchLazyInit() {
        if (lazyInitDone || !isResumed() || isHidden()) return;
        lazyInitDone = true;
        onLazyInitView(null);
    }

    /** Called once the fragment's view is first visible: resumed and not hidden (no saved state is passed). */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }
}
