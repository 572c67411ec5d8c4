// Stand-in for RongCloud's bundled ImageLoader: why a load failed.
package io.rong.imageloader.core.assist;

public class FailReason {
}
