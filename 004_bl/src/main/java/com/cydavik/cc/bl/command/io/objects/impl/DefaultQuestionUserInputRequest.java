package com.cydavik.cc.bl.command.io.objects.impl;

import com.cydavik.cc.bl.command.io.objects.QuestionUserInputRequest;

import java.io.Serializable;

/**
 * Asks the user a question with a list of possible answers; multiChoise tells whether more than
 * one may be picked.
 */
public class DefaultQuestionUserInputRequest extends AbstractUserInputRequest implements QuestionUserInputRequest {

    protected String            question;
    protected String[]          answers;
    protected boolean           multiChoise;
    /**
     * Optional extra text, set only through setDetails and null until then.
     */
    private String details;

    private static final long   serialVersionUID = -8475677930107164236L;

    public DefaultQuestionUserInputRequest( final Serializable requestId, final String question, final String[] answers, final boolean multiChoise ) {
        
        super( requestId );

        this.question = question;
        this.answers = answers;
        this.multiChoise = multiChoise;
    }

    @Override
    public String[] getAnswers() {
        // Returns the array itself, so changes by the caller are seen by this request.
        return this.answers;
    }

    @Override
    public String getQuestion() {
        return this.question;
    }

    @Override
    public boolean isMultiChoise() {
        return this.multiChoise;
    }

    @Override
    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * The possible answers as objects to offer in a dialog (their text is the answer), or null when
     * the answer is free text.
     */
    public Answer[] getAnswersAsAnswerInstances() {
        if (this.answers == null) {
            return null;
        }
        Answer[] result = new Answer[this.answers.length];
        for (int i = 0; i < this.answers.length; i++) {
            result[i] = new Answer(this.answers[i]);
        }
        return result;
    }

    /**
     * One possible answer; shown as its text. A terminating answer ends the operation that asked
     * (e.g. a cancel), so the client does not wait for it to go on.
     */
    public static class Answer implements Serializable {

        private static final long serialVersionUID = 4410926392748561073L;

        private final String answer;
        private final boolean terminating;

        public Answer(String answer) {
            this(answer, false);
        }

        public Answer(String answer, boolean terminating) {
            this.answer = answer;
            this.terminating = terminating;
        }

        public String getAnswer() {
            return this.answer;
        }

        public boolean isTerminating() {
            return this.terminating;
        }

        @Override
        public String toString() {
            return this.answer;
        }
    }
}
