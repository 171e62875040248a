package com.my.lrcview;

import java.util.List;

/**
 * 歌词解析器接口
 */
public interface ILrcParser
{
	/**
	 * 解析歌词
	 * @param lrc
	 * @return
	 */
	List<LrcRow> getLrcRows(String lrc);
}
