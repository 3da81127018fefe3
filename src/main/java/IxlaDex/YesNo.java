/*
 * Two-valued enum holding a yes or no choice.
 */
package IxlaDex;

enum YesNo
{
	YES,
	NO
};
