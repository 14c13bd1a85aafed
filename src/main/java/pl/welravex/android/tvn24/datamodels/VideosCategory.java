/*
 * Enum with two video categories: news and magazines.
 */
package pl.welravex.android.tvn24.datamodels;

public enum VideosCategory
{
	news,
	magazines
}
