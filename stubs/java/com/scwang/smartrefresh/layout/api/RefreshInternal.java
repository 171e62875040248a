package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Part of the SmartRefreshLayout stand-in (not served): what the layout asks of its header and
 * footer.
 */
public interface RefreshInternal {
    View getView();

    /** Background colour first, then foreground. */
    void setPrimaryColors(int... colors);

    /** How far it is pulled out: 1 = its full height. */
    void onMoving(float percent);
}
