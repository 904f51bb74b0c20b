/*
 * Builds a request to load a named product onto a card, collecting product parameters and checking
 * that card type, card ID and product name are present.
 */
package com.ixmeto.rtd.enabler.types.request;

import com.ixmeto.rtd.enabler.CardType;
import com.ixmeto.rtd.enabler.types.Outcome;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name="LoadProduct")
public class LoadProductRequest extends ModifyRequest
{
  private static final long serialVersionUID = 1L;

  @Element
  @Namespace(reference="http://www.vendor.example/2011/11/ipebuilder/product")
  public Product product;

  public LoadProductRequest(String cardId, CardType cardType, String productName)
  {
    this.product = new Product();

    this.cardId = cardId;
    this.cardType = cardType;
    this.product.setName(productName);
  }

  /**
   * Stores value.toString() under name, replacing any earlier parameter of that name; a null value
   * throws NullPointerException, and returning this lets calls be chained.
   */
  public LoadProductRequest addParam(String name, Object value) {
    this.product.addParam(name, value.toString());

    return this;
  }

  @Override
  public Outcome validate()
  {
    // A failure from the card checks is returned first; null means every check passed.
    Outcome outcome = super.validate();

    if (outcome != null) {
      return outcome;
    }

    if (this.product.getName() == null) {
      return new Outcome(Outcome.State.START, Outcome.Code.DENIED_PARAMETER_VALIDATION, "Product name null");
    }

    return null;
  }
}
