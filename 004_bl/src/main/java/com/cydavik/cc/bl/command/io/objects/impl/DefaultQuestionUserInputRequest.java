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
}
