/*
 * Holds the request ID, card ID and card type shared by card-changing requests, writes them as XML
 * elements in that fixed order, and checks the card fields.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

@Order(elements={"RequestId", "CardId", "CardType"})
public abstract class ModifyRequest
  implements Request
{
  private static final long serialVersionUID = 1L;
  @Element(name="RequestId")
  public String requestId;
  @Element(name="CardId")
  public String cardId = null;
  @Element(name="CardType")
  public CardType cardType;

  public ModifyRequest()
  {
    // New requests target ITSO cards unless the caller sets cardType.
    this.cardType = CardType.ITSO;
  }

  public String getCardId()
  {
    return this.cardId;
  }

  public CardType getCardType() {
    return this.cardType;
  }
  public String getRequestId() {
    return this.requestId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  // Returns the first failure, card type before card ID, or null when both are set; requestId is
  // not checked here.
  @Override
  public Outcome validate()
  {
    if (this.cardType == null) {
      return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Card type null");
    }

    if (this.cardId == null) {
      return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Card ID null");
    }

    return null;
  }
}
