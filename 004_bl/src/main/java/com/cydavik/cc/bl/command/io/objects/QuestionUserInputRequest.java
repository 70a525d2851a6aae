package com.cydavik.cc.bl.command.io.objects;

/**
 * Asks the user a question; answers are the possible choices (null for free text).
 */
public interface QuestionUserInputRequest extends UserInputRequest {

    public String getQuestion();

    public String[] getAnswers();

    /**
     * The spelling isMultiChoise is part of the interface; renaming it breaks every implementor.
     */
    public boolean isMultiChoise();

    public String getDetails();
}
