/*
 * The feature group a Supported result resolved to; it declares nothing.
 */
package featuregroup

interface ResolvedGroup
