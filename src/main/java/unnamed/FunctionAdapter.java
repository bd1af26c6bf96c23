/*
 * Wraps one of three single-argument behaviours chosen by kind. Kind 0 renders a value as text.
 * Kind 1 reads a group from a MatcherSequence by integer index. Any other kind cuts an inclusive
 * index range out of a List or a String target.
 */
package unnamed;

import java.util.List;

/** Function whose behaviour is selected by {@code kind}. */
public final class FunctionAdapter extends FunctionBase implements Transform {

  @Override
  public Object invoke(Object param1) {
    switch (this.kind) {
    case 0: {
      Object it2;
      String p1;
      it2 = param1;
      // This is an identity check, so only the target object itself prints as the placeholder; an
      // equal but distinct object prints normally.
      if (it2 == (ObjectCollection)this.target) p1 = "(this Collection)";
      else p1 = String.valueOf(it2);
      return p1;
    }
    case 1: {
      int p1;
      p1 = (((Number)param1).intValue());
      return ((MatcherSequence)this.target).getGroup(p1);
    }
    default: {
      IndexProgression it = (IndexRange)param1;
      Utils.checkNotNull(it, "it");
      // The range's last index is inclusive, hence last + 1 for the exclusive end; for example,
      // 2..4 yields elements 2, 3 and 4.
      if (this.target instanceof List) return ((List)this.target).subList(it.first, it.last + 1);
      return ((String)this.target).subSequence(it.first, it.last + 1).toString();
    }
    }
  }

  public FunctionAdapter(int kind, Object target) {
    super(1);
    this.kind = kind;
    this.target = target;
  }

  public final int kind;
  public final Object target;

  public FunctionAdapter(List list) {
    super(1);
    this.kind = 2;
    this.target = list;
  }
}
