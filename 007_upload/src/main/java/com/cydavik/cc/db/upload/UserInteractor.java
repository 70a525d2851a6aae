package com.cydavik.cc.db.upload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Asks the console user questions on standard output and reads the answers from standard input.
 */
public class UserInteractor {

    /**
     * Use one reader for the whole run, because its buffer may read ahead lines that a second
     * reader would never see.
     */
    private BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    /**
     * Prints the question and returns the answer line without surrounding blanks. When the input
     * ends no answer can come, so the program ends.
     */
    public String returnSingleAnswer(String question) {
        System.out.print(question + ": ");
        System.out.flush();
        String answer = null;
        try {
            answer = in.readLine();
        } catch (IOException e) {
            // A read error is reported and then handled like the end of input.
            System.out.println("ERROR: " + e.getMessage());
        }
        if (answer == null) {
            System.out.println();
            System.out.println("No more input. Program terminated!");
            System.exit(-1);
        }
        return answer.trim();
    }
}
