package com.my.lrcview;

import java.util.List;

/**
 * 歌词控件接口
 */
public interface ILrcView {
    
    /**
     * 初始化
     */
    public abstract void init();
    
    /**
     * 重置
     */
    public abstract void reset();

    /**
     * 设置歌词
     * @param rows
     */
    public abstract void setLrcRows(List<LrcRow> rows);

    /**
     * 定位歌词
     * @param progress	歌词定位的进度
     * @param isSmooth  是否平滑自动滚动
     * @param fromChooserBar
     */
    public abstract void seekTo(int progress, boolean isSmooth, boolean fromChooserBar);
    
    /**
     * 设置歌词的放大因子
     */
    public abstract void setLrcScalingFactor(float scalingFactor);
}
