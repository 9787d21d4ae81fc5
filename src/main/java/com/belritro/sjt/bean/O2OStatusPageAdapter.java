/*
 * Supplies five order-status pages to a pager by mapping each page position to a status code
 * passed to OrderStatusFragment.
 */
package com.belritro.sjt.bean;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belritro.sjt.OrderStatusFragment;

public class O2OStatusPageAdapter extends FragmentPagerAdapter {

    public O2OStatusPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // 每个页签对应一个订单状态码
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new OrderStatusFragment(0);
                break;
            case 1:
                fragment = new OrderStatusFragment(1);
                break;
            case 2:
                fragment = new OrderStatusFragment(2);
                break;
            // Positions 3 and 4 take codes 8 and 7, so tab order and code order differ; positions
            // outside 0 to 4 match no case and return null.
            case 3:
                fragment = new OrderStatusFragment(8);
                break;
            case 4:
                fragment = new OrderStatusFragment(7);
                break;
        }
        return fragment;
    }

    @Override
    //有几个Fragment就多少
    public int getCount() {
        // Must match the cases in getItem; a larger count would ask for a position that yields
        // null.
        return 5;
    }
}
