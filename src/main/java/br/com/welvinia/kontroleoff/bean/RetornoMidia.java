package br.com.welvinia.kontroleoff.bean;

/**
 * Built and dropped by MidiaDAO.addMidia's response listener; it carries nothing.
 */
public class RetornoMidia {
}
