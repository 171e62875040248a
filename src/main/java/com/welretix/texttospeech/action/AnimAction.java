package com.welretix.texttospeech.action;

import com.welretix.texttospeech.R;

/**
 * desc   : 动画样式
 */
public interface AnimAction {

    /** 从右边滑入 */
    int ANIM_RIGHT = R.style.RightAnimStyle;
    /** 从左边滑入 */
    int ANIM_LEFT = R.style.LeftAnimStyle;
    /** 从顶部滑入 */
    int ANIM_TOP = R.style.TopAnimStyle;
    /** 从底部滑入 */
    int ANIM_BOTTOM = R.style.BottomAnimStyle;
    /** 缩放 */
    int ANIM_SCALE = R.style.ScaleAnimStyle;
    /** 默认 */
    int ANIM_DEFAULT = -1;
    /** 空动画 */
    int ANIM_EMPTY = 0;
}
