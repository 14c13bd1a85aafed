/*
 * Sends a vote through VoteSender and checks the result two ways. The first is the listener's
 * status, question id and answer id. The second is the next probe download, in which the first
 * answer's counter and the overall answer counter must each have grown by one. probeQuestion
 * fetches the last second-screen probe, expects probe id 55 and returns its first question. vote
 * sets up the singleton, runs it, resets it so that the next vote gets a new instance, and waits
 * for the listener.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.welravex.android.tvn24.StandIn.Answer;
import pl.welravex.android.tvn24.common.proxydata.HomePageProbe;
import pl.welravex.android.tvn24.common.proxydata.ProbeQuestionnaireQuestion;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.utils.VoteSender;
import pl.welravex.android.tvn24.utils.VoteSenderListener;

@RunWith(RobolectricTestRunner.class)
public class VoteSenderTest {

	private Boolean mStatus;
	private int mQuestionId;
	private int mAnswerId;

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void voteIsCountedInTheNextProbeDownload() {
		ProbeQuestionnaireQuestion question = probeQuestion();
		int answer = question.questionsListItems.get(0).id;
		int before = Integer.parseInt(question.questionsListItems.get(0).counter);
		int total = Integer.parseInt(question.answerCounter);

		vote(question, answer);

		assertTrue(mStatus);
		assertEquals(question.id, mQuestionId);
		assertEquals(answer, mAnswerId);
		ProbeQuestionnaireQuestion after = probeQuestion();
		// The counters arrive as text and are parsed first. A counter of 3 before the vote must
		// read 4 afterwards.
		assertEquals(before + 1, Integer.parseInt(after.questionsListItems.get(0).counter));
		assertEquals(total + 1, Integer.parseInt(after.answerCounter));
	}

	@Test
	public void voteForAnUnknownAnswerIsReportedAsFailed() {
		vote(probeQuestion(), -1);

		// An answer id of -1 matches no answer, and the listener must report false rather than
		// never being called.
		assertFalse(mStatus);
	}

	private ProbeQuestionnaireQuestion probeQuestion() {
		Answer<HomePageProbe> probe = new Answer<>();
		ServerDataProxy.getLastSecondScreenProbe(probe);
		Wait.until(probe::arrived);
		assertEquals(55, probe.value.probeData.id);
		return probe.value.probeData.probeRelatedItem.questions.get(0);
	}

	private void vote(ProbeQuestionnaireQuestion question, int answerId) {
		// The status is cleared first because null is what the wait below watches for. A status
		// left from an earlier vote would end the wait at once.
		mStatus = null;
		VoteSenderListener listener = (ok, questionId, answer) -> {
			mStatus = ok;
			mQuestionId = questionId;
			mAnswerId = answer;
		};
		VoteSender.getInstance().init(RuntimeEnvironment.getApplication(), 55, question, answerId, listener);
		VoteSender.getInstance().execute();
		VoteSender.resetInstance();
		Wait.until(() -> mStatus != null);
	}
}
