/*
 * Holds one response that bundles an article's details, a list of other articles and its related
 * reports, each read from the JSON key named after its request. Unknown keys are ignored.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.dradevel.android.framework.annotations.JsonDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class ArticleDetails
{
	@JsonProperty("getArticleDetail")
	public Article article;

	@JsonProperty("getArticles")
	public ArticlesList otherArticles;

	@JsonProperty("getRelatedReportsForArticle")
	public List<ReportForArticleDetails> relatedReports;
}
