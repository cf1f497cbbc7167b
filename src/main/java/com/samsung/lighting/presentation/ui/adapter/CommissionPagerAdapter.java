/*
 * Drives a three-page device setup flow in a view pager: rename, group selection and element
 * linking, created on demand for positions 0 to 2. Each page gets the same device and this adapter
 * as its action listener, so page actions reach the outer listener through this one object. Pages
 * that are currently attached are tracked by position so the host can reach a live fragment
 * through getFragment.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.AddDeviceInteractor;
import com.samsung.lighting.presentation.ui.dashboard.ActionListener;
import com.samsung.lighting.presentation.ui.devicesetup.LinkElementFragment;
import com.samsung.lighting.presentation.ui.devicesetup.RenameDeviceFragment;
import com.samsung.lighting.presentation.ui.devicesetup.SelectGroupFragment;

public class CommissionPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter implements ActionListener {

    private WiSeDevice device;
    /**
     * Holds a fragment only between instantiateItem and destroyItem, keyed by pager position.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private ActionListener listener;
    private AddDeviceInteractor linkListener;

    public CommissionPagerAdapter(FragmentManager fm, WiSeDevice device, ActionListener listener, AddDeviceInteractor linkListener){
        super(fm);
        this.device = device;
        this.listener = listener;
        this.linkListener = linkListener;
    }
    @Override
    public Fragment getItem(int position) {
        // Any position outside 0..2 falls through to the exception, and getCount keeps the pager
        // inside that range.
        switch(position){
            case 0:
                return RenameDeviceFragment.newInstance(device, this);
            case 1:
                return SelectGroupFragment.newInstance(device, this, linkListener);
            case 2:
                // The second argument is passed as null for this page.
                return LinkElementFragment.newInstance(device, null, this, linkListener);
        }

        throw new IllegalArgumentException("There is no fragment for this type of device commission auxiliary action.");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored from saved state instead of a new one
        // from getItem, so recording it here captures whichever instance is actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void onAction(int action, Object data) {
        // With no outer listener, page actions are dropped.
        if(listener != null){
            listener.onAction(action, data);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass tears the page down, so getFragment stops returning a
        // fragment that is being destroyed.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Returns null for a position that is not currently instantiated, such as a page the pager has
     * destroyed off-screen.
     */
    public Fragment getFragment(int index){
        return fragments.get(index);
    }
}
