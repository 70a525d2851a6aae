package com.cydavik.cc.bl.command.io.objects.impl;

import com.cydavik.cc.bl.command.io.objects.QuestionUserInputResponse;

/**
 * User's reply to a question; it takes the request id so the reply matches its question.
 */
public class DefaultQuestionUserInputResponse extends AbstractUserInputResponse implements QuestionUserInputResponse {

    protected String[]          answers;

    /**
     * The answers as chosen among the request's answer objects; null when given as text.
     */
    protected DefaultQuestionUserInputRequest.Answer[] answerInstances;

    private static final long   serialVersionUID = -1764780908230437035L;

    /**
     * The request must be non-null, as its id is read here.
     */
    public DefaultQuestionUserInputResponse( final DefaultQuestionUserInputRequest request, final String[] answers ) {

        super( request.getRequestId() );

        this.answers = answers;
    }

    /**
     * The chosen answers as given by getAnswersAsAnswerInstances of the request; a null entry
     * (nothing chosen) stays null.
     */
    public DefaultQuestionUserInputResponse( final DefaultQuestionUserInputRequest request, final DefaultQuestionUserInputRequest.Answer[] answers ) {

        super( request.getRequestId() );

        this.answerInstances = answers;
        if (answers != null) {
            this.answers = new String[answers.length];
            for (int i = 0; i < answers.length; i++) {
                this.answers[i] = (answers[i] == null) ? null : answers[i].getAnswer();
            }
        }
    }

    public DefaultQuestionUserInputRequest.Answer[] getAnswersAsAnswerInstances() {
        return this.answerInstances;
    }

    @Override
    public String[] getAnswers() {
        return this.answers;
    }
}
