// Stand-in for RongCloud IM 2.x IHistoryDataResultCallback: result of a list load of the kit's fragments.
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
