/*
 * Packs BitmapEntry values into a BitArray as 12-bit fields, most significant bit first; only the
 * low 12 bits of each value are read.
 */
package app.codec;

import java.util.List;

import bits.BitArray;

abstract class BitmapEncoder {
	
	/**
	 * 将编码后的列表转换为一串长度为12位的bit (0或1)
	 */
	static BitArray packBits(List<BitmapEntry>en)
	{
		// Example: three entries, the last with a null right, give 3*2-1-1 = 4 fields, or 48 bits.
		// These are the first entry's right, the second's left and right, and the third's left.
		int totalBits = en.size()*2-1;
		if(en.get(en.size()-1).getRight()==null)
			totalBits--;
		BitArray bits = new BitArray(totalBits*12);
		
		int count = 0;

		{
			int ep = en.get(0).getRight().getValue();
			
			for(int i=11;i>=0;i--)
			{
				if((ep&(0x1<<i)) != 0)
				{
					bits.set(count);
				}
				count++;
			}
		}
		
		for(int i=1;i<en.size();i++)
		{
			BitmapEntry ec = en.get(i);
			
			int p = ec.getLeft().getValue();
			for(int j=11;j>=0;j--)
			{
				if((p&(0x1<<j)) != 0)
				{
					bits.set(count);
				}
				count++;
			}
			
			if(ec.getRight()!=null)
			{
				int ep = ec.getRight().getValue();
				
				for(int j=11;j>=0;j--)
				{
					if((ep&(0x1<<j)) != 0)
					{
						bits.set(count);
					}
					count++;
				}
			}
		}
		
		return bits;
	}

}
