/*
 * Groups constraints under one conjunction so that expressions can nest. equals is not overridden,
 * so two instances are equal only when they are the same object.
 */
package com.syvevan.services.mobius.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Constraints joined by a conjunction, nested inside a {@link Constraint}.
 */
public class Subexpression implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The conjunction as free text; nothing here checks its value.
     */
    private String conjunction;
    /**
     * Null until set, so callers that iterate must check for null.
     */
    private List<Constraint> constraints;

    public String getConjunction() {
        return conjunction;
    }

    public void setConjunction(String conjunction) {
        this.conjunction = conjunction;
    }

    public List<Constraint> getConstraints() {
        return constraints;
    }

    public void setConstraints(List<Constraint> constraints) {
        this.constraints = constraints;
    }

    @Override
    public String toString() {
        return "Subexpression{conjunction='" + conjunction + "', constraints=" + constraints + '}';
    }
}
