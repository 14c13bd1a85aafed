/*
 * Holds one poll question and its answer options. Jackson fills it from JSON, and it crosses
 * Android component boundaries as a Parcelable. Parcelling keeps storedVoteCounted, which JSON
 * never sets. A freshly parsed question therefore always starts with it false, while a parcelled
 * copy keeps the device's state.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProbeQuestionnaireQuestion implements Parcelable {

    @JsonProperty("id")
    public int id;
    @JsonProperty("question")
    public String question;
    /**
     * Kept as a string like the per-answer counters. Nothing here parses or updates it.
     */
    @JsonProperty("answer_counter")
    public String answerCounter;
    @JsonProperty("order")
    public String order;
    /**
     * Filled from the answer_list key. It stays null when that key is missing.
     */
    @JsonProperty("answer_list")
    public List<ProbeAnswerListItem> questionsListItems;
    /** Set once the vote stored on this device is in the counters, so that it is added once. */
    @JsonIgnore
    public boolean storedVoteCounted;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order must mirror the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.question);
        dest.writeString(this.answerCounter);
        dest.writeString(this.order);
        // Parcel.writeList writes each answer as a Parcelable value along with its class name.
        // That is why reading it back needs a class loader.
        dest.writeList(this.questionsListItems);
        dest.writeByte(this.storedVoteCounted ? (byte) 1 : (byte) 0);
    }

    public ProbeQuestionnaireQuestion() {
    }

    protected ProbeQuestionnaireQuestion(Parcel in) {
        this.id = in.readInt();
        this.question = in.readString();
        this.answerCounter = in.readString();
        this.order = in.readString();
        // readList adds into an existing list, so an empty one is created first. A null list
        // written here comes back as an empty list.
        this.questionsListItems = new ArrayList<ProbeAnswerListItem>();
        // This class's loader resolves the ProbeAnswerListItem class name stored with each
        // element.
        in.readList(this.questionsListItems, getClass().getClassLoader());
        // Any non-zero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.storedVoteCounted = in.readByte() != 0;
    }

    /**
     * Android rebuilds questions through this CREATOR, including when they are nested in another
     * parcel.
     */
    public static final Parcelable.Creator<ProbeQuestionnaireQuestion> CREATOR = new Parcelable.Creator<ProbeQuestionnaireQuestion>() {
        @Override
        public ProbeQuestionnaireQuestion createFromParcel(Parcel source) {
            return new ProbeQuestionnaireQuestion(source);
        }

        @Override
        public ProbeQuestionnaireQuestion[] newArray(int size) {
            return new ProbeQuestionnaireQuestion[size];
        }
    };
}
