package pl.welravex.android.tvn24.datamodels.probes;

/**
 * One vote: the probe (or question) voted on and the answer given.
 */
public class Probe {

    public int id;

    public int answer;

    /**
     * No checks; any id and answer pair is kept as given.
     */
    public Probe(int id, int answer) {
        this.id = id;
        this.answer = answer;
    }
}
