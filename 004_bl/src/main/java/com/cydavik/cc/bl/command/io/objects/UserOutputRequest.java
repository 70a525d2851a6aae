package com.cydavik.cc.bl.command.io.objects;

import java.io.Serializable;

/**
 * Something a command wants shown to the user, without an answer.
 */
public interface UserOutputRequest extends Serializable {
}
