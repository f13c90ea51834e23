/*
 * Builds the fixed feedback choices for three rating levels: poor (rating 3, ids 12 to 15), needs
 * improvement (rating 4, ids 20 to 23) and great (rating 5, ids 27 to 29). Each call creates a new
 * list of new objects, so selections made on one returned list never carry over into a later call.
 * Every option has isMock set to 0.
 */
package com.pridaVio.android.pridaVio.analytics;

import com.pridaVio.android.pridaVio.model.FeedbackOption;

import java.util.ArrayList;
import java.util.List;

public class FeedbackOptions
{
    /**
     * Each option starts unselected; selection state is kept on the returned object.
     */
    private static FeedbackOption createFeedback(int id, String content, int score, int isMock)
    {
        FeedbackOption option = new FeedbackOption();
        option.setId(id);
        option.setText(content);
        option.setRating(score);
        option.setIsMock(isMock);
        option.setSelected(false);

        return option;
    }

    /**
     * Returns the four rating-3 options, in the order they are added here.
     */
    public static List<FeedbackOption> poorFeedback()
    {
        List<FeedbackOption> optionList = new ArrayList<FeedbackOption>();

        optionList.add(createFeedback(12, "Irrelevant Test Pattern/Question Type", 3, 0));
        optionList.add(createFeedback(13, "User Interface Not Friendly", 3, 0));
        optionList.add(createFeedback(14, "Errors in Questions", 3, 0));
        optionList.add(createFeedback(15, "Technical Issues", 3, 0));

        return optionList;
    }

    /**
     * Returns the four rating-4 options, with ids 20 to 23 in that order.
     */
    public static List<FeedbackOption> improvementFeedback()
    {
        List<FeedbackOption> optionList = new ArrayList<FeedbackOption>();

        optionList.add(createFeedback(20, "Test Pattern/Question Types need updating", 4, 0));
        optionList.add(createFeedback(21, "User Interface needs to be more friendly", 4, 0));
        optionList.add(createFeedback(22, "Question Quality needs improvement", 4, 0));
        optionList.add(createFeedback(23, "Technical Glitches need to be taken care of", 4, 0));

        return optionList;
    }

    /**
     * Returns only three options, all with rating 5.
     */
    public static List<FeedbackOption> greatFeedback()
    {
        List<FeedbackOption> optionList = new ArrayList<FeedbackOption>();

        optionList.add(createFeedback(27, "Great Questions", 5, 0));
        optionList.add(createFeedback(28, "Great Interface", 5, 0));
        optionList.add(createFeedback(29, "Test Relevant for Exam", 5, 0));

        return optionList;
    }
}
