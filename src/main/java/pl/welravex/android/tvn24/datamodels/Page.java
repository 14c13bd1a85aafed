/*
 * Lists the application's pages, each tied to a fixed integer code, and converts between a page
 * and its code. toInt reads the stored code and fromInt maps a code back through a switch, so the
 * two stay in step only while every constant has a matching case.
 */
package pl.welravex.android.tvn24.datamodels;

/**
 * Types of possible application pages.
 */
public enum Page {
    start(0),
    newest(1),
    probes(2),
    videos(3),
    poland(4),
    world(5),
    sport(6),
    warszawa(7),
    pomorze(8),
    poznan(9),
    wroclaw(10),
    krakow(11),
    fakty(12),
    magazines(13),
    photos(14),
    business(15),
    meteo(16),
    culture(17),
    tech(18),
    trivia(19),
    magazineDetails(20),
    playlist(21),
    galleryDetails(22),
    liveStreamLogin(23),
    liveStreamAccount(24),
    liveStreamPlayer(25),
    articleDetails(26),
    katowice(27),
    lodz(28);

    /**
     * Codes run from 0 to 28 in declaration order, one per constant, with no gaps or duplicates,
     * so a new constant needs an unused code for fromInt to find it.
     */
    private int value;

    private Page(int value) {
        this.value = value;
    }

    /**
     * A null page throws NullPointerException, since the field is read directly.
     */
    public static int toInt(Page page) {

        return page.value;
    }

    /**
     * Any code outside 0 to 28 matches no case and returns null, so callers must handle a missing
     * page. For example, fromInt(27) gives katowice and fromInt(29) gives null.
     */
    public static Page fromInt(int value) {
        Page page = null;

        // Each case returns the constant declared with that code; a constant added without a case
        // here has its code map to null.
        switch (value) {
            case 0:
                page = start;
                break;
            case 1:
                page = newest;
                break;
            case 2:
                page = probes;
                break;
            case 3:
                page = videos;
                break;
            case 4:
                page = poland;
                break;
            case 5:
                page = world;
                break;
            case 6:
                page = sport;
                break;
            case 7:
                page = warszawa;
                break;
            case 8:
                page = pomorze;
                break;
            case 9:
                page = poznan;
                break;
            case 10:
                page = wroclaw;
                break;
            case 11:
                page = krakow;
                break;
            case 12:
                page = fakty;
                break;
            case 13:
                page = magazines;
                break;
            case 14:
                page = photos;
                break;
            case 15:
                page = business;
                break;
            case 16:
                page = meteo;
                break;
            case 17:
                page = culture;
                break;
            case 18:
                page = tech;
                break;
            case 19:
                page = trivia;
                break;
            case 20:
                page = magazineDetails;
                break;
            case 21:
                page = playlist;
                break;
            case 22:
                page = galleryDetails;
                break;
            case 23:
                page = liveStreamLogin;
                break;
            case 24:
                page = liveStreamAccount;
                break;
            case 25:
                page = liveStreamPlayer;
                break;
            case 26:
                page = articleDetails;
                break;
            case 27:
                page = katowice;
                break;
            case 28:
                page = lodz;
                break;
        }

        return page;
    }
}
