package com.google.gson;

import java.io.IOException;

/**
 * Uma folha de uma arvore que pode ser escrita sem aspas - helper para saida no formato JSON.
 */
public class JsonNoQuote extends JsonElement
{
    private Object object;

    public JsonNoQuote(Object object)
    {
        this.object = object;
    }

    /**
     * Escreve o valor como esta, sem aspas e sem aplicar o escape.
     * 
     * @param appendable
     *            o Appendable para anexar o resultado
     * @param escaper
     *            o Escaper (nao utilizado)
     */
    @Override
    protected void toString(Appendable appendable, Escaper escaper) throws IOException
    {
        // The text is written verbatim and the escaper is ignored, so it must already be valid
        // JSON. A null object throws NullPointerException.
        appendable.append(this.object.toString());
    }

}
