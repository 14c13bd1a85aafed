package pl.welravex.android.tvn24.utils.gemius;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.utils.DateUtils;

import org.apache.commons.lang.StringEscapeUtils;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.common.proxydata.Video;

public class GemiusUtils {

    static final String LOG_TAG = "GEMIUS_UTILS";

	/**
     * Returns universal media ID for Gemius events based on title of movie
     * and date.
     * 
     * @param video a movie
     * @return media ID
     */
    public static String createGemiusMediaId(Video video) {  	
    	// if null set some default value
    	String idToReturn = "empty_media_id";
    	
    	// A null video gives the fixed id "empty_media_id".
    	if(video != null) {
    		String videoTitleOutput = convertTitleToArticleUrl(video.getTitle());	
    		
    		// date
    		Date date = video.getPublishStartDate() == null ? DateUtils.getNow() : video.getPublishStartDate();
 
    		// The publish date is used if set; otherwise the current date, so the id of an undated
    		// video changes from day to day.
    		String dateStr = new SimpleDateFormat("dd_MM_yyyy").format(date);
    	            
            // finally add all together
            Object[] fields = new Object[] {
                    video.getId(),
                    dateStr,
                 
                    videoTitleOutput
            };

            // full media id in convenient format
            idToReturn = String.format("%d_%s_%s", fields);
    		
            // patterns with underscore doesn't look nice -> replace with single underscore
            if(idToReturn.length() > 0)
            	idToReturn = idToReturn.replaceAll("[_]+", "_");
    	}
    	
        return idToReturn;
    }
    
    public static String createGemiusCustomPackage(Video video) {   
    	
    	String customPackage = "";
    	// Full episodes are marked as non-trailer series; other videos are short, with the series
    	// only when a magazine title exists.
    	if(video != null && video.isFullEpisode()) {
    		// For full episodes, a missing magazine title gives an empty tvn_vod_serie value.
    		customPackage = "tvn_vod_trailer=0;" +
                    "tvn_vod_serie=" + convertTitleToArticleUrl(video.getMagazineTitle())+";";
    	}
    	else {
    		if(video != null && !StringExtensions.isNullOrEmpty(video.getMagazineTitle()))
    			customPackage = "tvn_short=1;" +
        				"tvn_vod_serie=" + convertTitleToArticleUrl(video.getMagazineTitle())+";";
    		else
    			customPackage = "tvn_short=1;";
    		
    	}   	
    	
    	customPackage = customPackage +
				"tvn_platform=Mobile;" +
                "tvn_terminal=Android;" +
                "tvn_terminal_variant1=tvn24;" +
                "tvn_origin=tvn";
    	
    	// add version code
    	String strToAdd = ";tvn_version_code=" + App.getVersionCode();
    	customPackage = customPackage + strToAdd;

        // add traffic category
    	strToAdd = ";tvn_traffic_category=mezczyzna,menedzer";
        customPackage = customPackage + strToAdd;

    	return customPackage;
    }
    
    /**
     * Function that converts title to URL format (lower case and without Polish characters).
     * 
     * @param title Video title
     * @return title in URL format
     */
    public static String convertTitleToArticleUrl(String title) {
        if (StringExtensions.isNullOrEmpty(title)) {
            return "";
        }
        // The title is lower-cased before the mapping, so the upper-case replacements below only
        // act on letters toLowerCase left unchanged.
        String titleOutput = StringEscapeUtils.unescapeHtml(title).toLowerCase().trim();
        
        titleOutput = titleOutput.replace('ą', 'a')
                .replace('ć', 'c')
                .replace('ę', 'e')
                .replace('ł', 'l')
                .replace('ń', 'n')
                .replace('ó', 'o')
                .replace('ś', 's')
                .replace('ż', 'z')
                .replace('ź', 'z')
                .replace('Ą', 'A')
                .replace('Ć', 'C')
                .replace('Ę', 'E')
                .replace('Ł', 'L')
                .replace('Ń', 'N')
                .replace('Ó', 'O')
                .replace('Ś', 'S')
                .replace('Ż', 'Z')
                .replace('Ź', 'Z');
        
        // Leading characters that are not letters or digits are cut off; a title with none keeps
        // index 0 and is fully replaced.
        int firstAllowedChar = indexOf("[A-Za-z0-9]",titleOutput); // find first allowed char in title
        // regex: any character which is not a letter or a digit WARNING: [:..:] doesn't work here
        titleOutput = titleOutput.substring(firstAllowedChar, titleOutput.length()).replaceAll("[^A-Za-z0-9]+", "_"); // add separator 
        return titleOutput;
    }
    
    private static int indexOf(String pattern, String s) {
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(s);
        if (matcher.find()) {
            return matcher.start();
        }
        // Returns 0 when nothing matches, so the caller keeps the whole string.
        return 0;
    }
}
