package com.evnonex.videoreverse.newscreen;

import android.content.Context;

import com.evnonex.videoreverse.LaunchDataModel;
import com.evnonex.videoreverse.MyAdapter;

import java.util.ArrayList;

/**
 * The first screen's promo grid shows its apps the way the exit dialog's list does.
 */
public class FirstScreenCrossPromoAdapter extends MyAdapter {

    public FirstScreenCrossPromoAdapter(Context context, ArrayList<LaunchDataModel> data) {
        super(context, data);
    }
}
