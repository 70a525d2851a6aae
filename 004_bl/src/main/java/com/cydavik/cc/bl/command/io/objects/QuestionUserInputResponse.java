package com.cydavik.cc.bl.command.io.objects;

/**
 * The answers the user gave to a question.
 */
public interface QuestionUserInputResponse extends UserInputResponse {

    /**
     * Matched to its request through getRequestId, inherited from UserInputResponse.
     */
    public String[] getAnswers();
}
