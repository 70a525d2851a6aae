package com.cydavik.cc.bl.command.io.objects.impl;

import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;

/**
 * User's reply to a question; it takes the request id so the reply matches its question.
 */
public class DefaultQuestionUserInputResponse extends AbstractUserInputResponse implements QuestionUserInputResponse {

    protected String[]          answers;

    private static final long   serialVersionUID = -1764780908230437035L;

    /**
     * The request must be non-null, as its id is read here.
     */
    public DefaultQuestionUserInputResponse( final DefaultQuestionUserInputRequest request, final String[] answers ) {

        super( request.getRequestId() );

        this.answers = answers;
    }

    @Override
    public String[] getAnswers() {
        return this.answers;
    }
}
