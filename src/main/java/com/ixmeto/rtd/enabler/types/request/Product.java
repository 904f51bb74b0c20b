/*
 * Keeps a product name and its parameters in insertion order, with a name index so re-adding a
 * name replaces its entry in place.
 */
package com.ixmeto.rtd.enabler.types.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Product
  implements Serializable
{
  private static final long serialVersionUID = 1L;

  @Attribute
  public String name = null;

  @ElementList(inline=true)
  public ArrayList<Param> params = new ArrayList();

  /**
   * Carries no XML annotation, and it tracks only entries added through addParam; adding a=1, b=2,
   * then a=3 leaves params as [a=3, b=2].
   */
  public Map<String, Integer> indexByName = new HashMap();

  public void addParam(String name, String value)
  {
    Param param = new Param(name, value);

    Integer index = this.indexByName.get(name);

    if (index != null)
      this.params.set(index.intValue(), param);
    else {
      this.params.add(param);
      this.indexByName.put(name, Integer.valueOf(this.params.size() - 1));
    }
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
