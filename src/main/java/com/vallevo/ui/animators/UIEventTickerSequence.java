/*
 * Animator sequence whose constructor sets its execution type to EXECUTE_MUTUALLY; everything else
 * is inherited.
 */
package com.vallevo.ui.animators;

public class UIEventTickerSequence extends IUIControlAnimatorSequence
{
    public UIEventTickerSequence( String sAnimatorSequenceName, boolean bSequenceAutoDelete )
    {
        super( sAnimatorSequenceName, bSequenceAutoDelete );

        setExecutionType( ExecutionType.EXECUTE_MUTUALLY );
    }
}
