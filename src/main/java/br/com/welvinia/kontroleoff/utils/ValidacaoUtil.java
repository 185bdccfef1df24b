/*
 * Checks a CPF by recomputing both check digits with mod-11 weights.
 */
package br.com.welvinia.kontroleoff.utils;

/**
 * Validação de CPF pelos dígitos verificadores; recebe os 11 dígitos sem pontuação.
 */
public class ValidacaoUtil {

    public static boolean validaCPF(String cpf) {
        // Eleven equal digits pass the checksum, so they are rejected up front.
        if (cpf == null || !cpf.matches("\\d{11}") || cpf.matches("(\\d)\\1{10}")) {
            return false;
        }
        return digito(cpf, 9) == cpf.charAt(9) - '0' && digito(cpf, 10) == cpf.charAt(10) - '0';
    }

    private static int digito(String cpf, int tamanho) {
        int soma = 0;
        for (int i = 0; i < tamanho; i++) {
            soma += (cpf.charAt(i) - '0') * (tamanho + 1 - i);
        }
        // Weights fall from tamanho+1 down to 2; a result of 10 or 11 here becomes 0.
        int resto = 11 - soma % 11;
        return resto > 9 ? 0 : resto;
    }
}
