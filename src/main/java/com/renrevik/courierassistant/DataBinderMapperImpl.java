/*
 * getDataBinder turns an R.layout id into a binding in two steps. A lookup table converts the
 * resource id to a small local number. A switch on that number then checks the root view's tag
 * before constructing the matching Impl class. The table is the only place R.layout values appear;
 * the switch works only on the local numbers 1 to 11. Layouts that are not in the table yield null
 * rather than an exception. Every listed layout yields either a binding or a thrown error.
 */
package com.renrevik.courierassistant;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrevik.courierassistant.databinding.ActivityHomeBindingImpl;
import com.renrevik.courierassistant.databinding.ActivityLoginnewBindingImpl;
import com.renrevik.courierassistant.databinding.ActivityMainBindingImpl;
import com.renrevik.courierassistant.databinding.ActivityMainnewBindingImpl;
import com.renrevik.courierassistant.databinding.ActivityPictureViewBindingImpl;
import com.renrevik.courierassistant.databinding.ActivityRegisternewBindingImpl;
import com.renrevik.courierassistant.databinding.DialogEditBindingImpl;
import com.renrevik.courierassistant.databinding.DialogModifyUserInfoBindingImpl;
import com.renrevik.courierassistant.databinding.ItemVideoBindingImpl;
import com.renrevik.courierassistant.databinding.ItemWallPaperBindingImpl;
import com.renrevik.courierassistant.databinding.NavHeaderBindingImpl;

/**
 * Maps each data binding layout to its binding class. DataBindingUtil finds this class by the
 * application package. A layout is added with a LAYOUT_ constant, its line in the static block and
 * its case below; the root view must carry the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
     * mean "not one of these layouts".
     */
    private static final int LAYOUT_DIALOGEDIT = 1;
    private static final int LAYOUT_DIALOGMODIFYUSERINFO = 2;
    private static final int LAYOUT_NAVHEADER = 3;
    private static final int LAYOUT_ACTIVITYLOGINNEW = 4;
    private static final int LAYOUT_ACTIVITYREGISTERNEW = 5;
    private static final int LAYOUT_ACTIVITYMAIN = 6;
    private static final int LAYOUT_ACTIVITYHOME = 7;
    private static final int LAYOUT_ACTIVITYMAINNEW = 8;
    private static final int LAYOUT_ACTIVITYPICTUREVIEW = 9;
    private static final int LAYOUT_ITEMVIDEO = 10;
    private static final int LAYOUT_ITEMWALLPAPER = 11;

    /**
     * Keyed by R.layout id, with the LAYOUT_ constants as values. It is filled once when the class
     * loads and only read after that.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray();

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_edit, LAYOUT_DIALOGEDIT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_modify_user_info, LAYOUT_DIALOGMODIFYUSERINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nav_header, LAYOUT_NAVHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_loginnew, LAYOUT_ACTIVITYLOGINNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_registernew, LAYOUT_ACTIVITYREGISTERNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_home, LAYOUT_ACTIVITYHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mainnew, LAYOUT_ACTIVITYMAINNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_picture_view, LAYOUT_ACTIVITYPICTUREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video, LAYOUT_ITEMVIDEO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_wall_paper, LAYOUT_ITEMWALLPAPER);
    }

    /**
     * Receives the root view of an inflated layout and that layout's id. The returned Impl takes
     * the component and the view and maps the child views itself, as ActivityHomeBindingImpl does
     * with mapBindings.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: R.layout.nav_header maps to 3 and reaches the LAYOUT_NAVHEADER case. An id that
        // was never put in the table gets the default 0 and falls through to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A missing tag throws instead of returning null, so a caller never gets null for a
            // layout that is in the table.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
            case LAYOUT_DIALOGEDIT:
                // equals is called on the literal, so a tag that is not a String, or is a
                // different string, fails to match and reaches the throw.
                if ("layout/dialog_edit_0".equals(tag)) {
                    return new DialogEditBindingImpl(component, view);
                }
                // A wrong tag, for example "layout/nav_header_0" arriving with the dialog_edit id,
                // throws instead of building a binding over the wrong views.
                throw new IllegalArgumentException("The tag for dialog_edit is invalid. Received: " + tag);
            case LAYOUT_DIALOGMODIFYUSERINFO:
                if ("layout/dialog_modify_user_info_0".equals(tag)) {
                    return new DialogModifyUserInfoBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for dialog_modify_user_info is invalid. Received: " + tag);
            case LAYOUT_NAVHEADER:
                if ("layout/nav_header_0".equals(tag)) {
                    return new NavHeaderBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for nav_header is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYLOGINNEW:
                if ("layout/activity_loginnew_0".equals(tag)) {
                    return new ActivityLoginnewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_loginnew is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYREGISTERNEW:
                if ("layout/activity_registernew_0".equals(tag)) {
                    return new ActivityRegisternewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_registernew is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYMAIN:
                if ("layout/activity_main_0".equals(tag)) {
                    return new ActivityMainBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYHOME:
                if ("layout/activity_home_0".equals(tag)) {
                    return new ActivityHomeBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYMAINNEW:
                if ("layout/activity_mainnew_0".equals(tag)) {
                    return new ActivityMainnewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_mainnew is invalid. Received: " + tag);
            case LAYOUT_ACTIVITYPICTUREVIEW:
                if ("layout/activity_picture_view_0".equals(tag)) {
                    return new ActivityPictureViewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_picture_view is invalid. Received: " + tag);
            case LAYOUT_ITEMVIDEO:
                if ("layout/item_video_0".equals(tag)) {
                    return new ItemVideoBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_video is invalid. Received: " + tag);
            case LAYOUT_ITEMWALLPAPER:
                if ("layout/item_wall_paper_0".equals(tag)) {
                    return new ItemWallPaperBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for item_wall_paper is invalid. Received: " + tag);
            }
        }
        // Reached only for ids absent from the table, because every listed case either returns or
        // throws.
        return null;
    }
}
