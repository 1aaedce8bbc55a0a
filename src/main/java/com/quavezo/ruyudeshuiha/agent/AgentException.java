/*
 * Unchecked exception type with an optional message, so methods need not declare it.
 */
package com.quavezo.ruyudeshuiha.agent;

public final class AgentException extends RuntimeException
{
    public AgentException()
    {
    }

    public AgentException(String message)
    {
        super(message);
    }
}
