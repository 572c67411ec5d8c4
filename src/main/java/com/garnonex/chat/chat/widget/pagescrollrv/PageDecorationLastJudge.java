package com.garnonex.chat.chat.widget.pagescrollrv;

/**
 * 判断某位置child是否是最后一列，最后一行，分页后的最后一个
 */

public interface PageDecorationLastJudge {
    //判断是否是最后一列
    public boolean isLastColumn(int position);
    //判断是否是最后一行
    public boolean isLastRow(int position);
    //判断是否是每页的最后一个位置
    public boolean isPageLast(int position);
}
